package com.huawei.android.tiantianring;

import java.util.ArrayList;

/**
 * The tokenizer used from SDK 14 on; it gives the same tokens as HanziToPinyin (one upper-case
 * pinyin syllable per Han character, other text as it is, split at spaces).
 */
public class HanziToPinyin2 {
    private static final HanziToPinyin2 sInstance = new HanziToPinyin2();

    public static class Token {
        public String target;

        public Token(String target) {
            this.target = target;
        }
    }

    public static HanziToPinyin2 getInstance() {
        return sInstance;
    }

    public ArrayList<Token> get(String input) {
        ArrayList<Token> tokens = new ArrayList<Token>();
        for (HanziToPinyin.Token token : HanziToPinyin.getInstance().get(input)) {
            tokens.add(new Token(token.target));
        }
        return tokens;
    }
}
