package com.prirevan.gooddriver.app.phone;

public final class R {

    private R() {
    }

}
