// Where the code's hidden strings would be decoded. The strings stay hidden: this writes no
// decoder and hands back the text it is given, so every hidden name stays as it stands ("").
package com.dorbefen.tslocationmanager;

public class Application {

    public static String iH(String text) {
        return text;
    }
}
