/*
 * Picks random port numbers above 1024 by rejection sampling.
 */
package com.syvotia.server;

import java.util.Random;

/**
 * 随机端口生成器
 * 
 */
public class RandomPort {

    private Random random = new Random();
    private static final int MIN = 1024;
    private static final int MAX = 65535;
    private static final int AREA = 9999;

    /**
     * 返回一个大于1024的随机端口
     * @return 一个大于1024的随机端口
     */
    public int nextPort() {
        while (true) {
            // nextInt(AREA) yields 0 to 9998; values up to 1024 are redrawn, so 512 loops again
            // while 8080 is returned.
            int port = random.nextInt(AREA);
            if (port <= MIN) {
                continue;
            }
            return port;
        }
    }
}
