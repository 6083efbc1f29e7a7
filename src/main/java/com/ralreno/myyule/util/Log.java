package com.ralreno.myyule.util;

/**
 * The log of the music code (core Log).
 */
public class Log extends com.ralreno.core.util.Log {
}
