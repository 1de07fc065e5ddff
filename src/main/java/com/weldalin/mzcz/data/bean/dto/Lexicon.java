/*
 * Word library response: a pull time, custom and system word lists, and one-click name entries
 * that pair a type with content.
 */
package com.weldalin.mzcz.data.bean.dto;

import java.util.List;

public class Lexicon {
    public String pullTime;
    public List<Word> customWordsList;
    public List<Word> systemWordsList;
    // 一键取名
    public List<Name> oneKeyNameList;
    
    public static class Word {
        public String words;
    }
    
    public static class Name {
        public String type;
        public String content;
    }
}
