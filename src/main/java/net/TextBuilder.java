package net;

public final class TextBuilder {
    public static StringBuilder begin(String text) {
        return new StringBuilder(text);
    }
}
