package com.belrefen.lib.pdf;

/**
 * Stand-in for the native PDF core (renderer): receives a text selection line by line, word by
 * word.
 */
public interface TextProcessor {

    void onStartLine();

    void onWord(TextWord word);

    void onEndLine();
}
