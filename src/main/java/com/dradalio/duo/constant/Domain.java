/*
 * Resolves the base URL for H5 pages from either an environment value or a configured host.
 */
package com.dradalio.duo.constant;

/**
 * H5域名配置
 */
public class Domain {

    /**
     * 环境变量
     */
    public enum ENVIRONMENT {
        TEST(0), RELEASE(1);

        private final int value;

        ENVIRONMENT(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * 获取域名：第三方配置了地址（host[:port]）就用它，否则按环境取默认域名。结果不带末尾的"/"。
     *
     * @param env 环境变量值
     * @param url 第三方配置的地址
     */
    public static String getDomainUrl(int env, String url) {
        // A null or empty url selects a default host: only the RELEASE value 1 picks the release
        // host, and any other number picks the test host.
        if (url == null || url.length() == 0) {
            return env == ENVIRONMENT.RELEASE.getValue() ? "https://release-host.example" : "https://test-host.example";
        }
        String domain = "http://" + url;
        if (domain.endsWith("/")) {
            domain = domain.substring(0, domain.length() - 1);
        }
        return domain;
    }
}
