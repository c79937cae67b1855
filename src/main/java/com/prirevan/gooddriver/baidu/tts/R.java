package com.prirevan.gooddriver.baidu.tts;

public final class R {

    private R() {
    }

}
