/*
 * Maps each channel constant to a fixed six-digit code string that getValue returns; the constants
 * carry no other data or behaviour.
 */
package com.melrivel.sdk;

public enum ChannelType {
    dangle("000003"),
    baidu("110000"),
    xiaomi("000066"),
    m360("000023"),            // 360
    nduoshichang("000004"),
    yingyonghui("000009"),      // 应用汇
    liqu("000527"),
    chongchongzhushou("111226"),//虫虫助手
    kupai("000078"),
    oppo("000020"),
    lenovo("000994"),           // 联想
    anzhi("000005"),            // 安智
    m4399("000108"),
    aiyouxi("000321"),          //爱游戏
    woshangdian("000065"),      //沃商店
    aiqiyi("000442"),           //爱奇艺
    sogou("000798"),

    baidu_test("800003"),       // 서버 테스트용

	anysdk("999000"),

	melrivel("999159"),
	ali("999101"),
	huawei("999102"),
	vivo("999103"),

	test("999999");
	
    private String value;

    /**
     * Each constant passes its code here once, when the enum is loaded.
     */
    ChannelType(String value) {
        this.value = value;
    }

    /**
     * Returns the stored code as written, so test yields "999999" and baidu yields "110000".
     */
    public String getValue() {
        return this.value;
    }
}
