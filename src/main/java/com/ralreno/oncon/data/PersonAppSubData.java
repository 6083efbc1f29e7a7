package com.ralreno.oncon.data;

import java.io.Serializable;

/**
 * 分组应用中的子应用；随 PersonAppData 序列化
 */
public class PersonAppSubData implements Serializable {
}
