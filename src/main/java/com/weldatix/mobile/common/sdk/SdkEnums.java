/*
 * Groups four enums of request options, and each constant carries a lowercase label. DataFormat,
 * ApiVersion and EncodingType return that label from toString, so V2 prints as "v2" and UTF_8 as
 * "utf-8". HttpMethod does not override toString, so it prints its constant name, such as "POST".
 */
package com.weldatix.mobile.common.sdk;

/**
 * SDK相关枚举属性
 *
 */
public class SdkEnums {

    /**
     * http请求方法
     */
    public enum HttpMethod { POST("post"), GET("get"), DELETE("delete");

        HttpMethod(String str) {
            this.label = str;
        }

        private String label;
    }

    /**
     * 返回数据格式
     */
    public enum DataFormat { JSON("json"), XML("xml");

        DataFormat(String str) {
            this.label = str;
        }

        private String label;

        public String toString(){

            return label;
        }
    }

    /**
     * API版本
     */
    public enum ApiVersion { V1("v1"), V2("v2"), V3("v3"),V4("v4"),V5("v5"),V6("v6");
    ApiVersion(String str) {
            this.label = str;
        }

        private String label;

        public String toString(){

            return label;
        }
    }

    /**
     * 编码类型
     */
    public enum EncodingType { GBK("gbk"), UTF_8("utf-8");
        EncodingType(String str) {
            this.label = str;
        }

        private String label;

        public String toString(){

            return label;
        }
    }

}
