package com.ralreno.core.util.json;

/**
 * JSON 取值工具，即 com.ralreno.myyule.json.ResJSONUtils。
 */
public class ResJSONUtils extends com.ralreno.myyule.json.ResJSONUtils {
}
