/*
 * Keeps a secret key given at construction and leaves encrypt to subclasses.
 */
package com.welberen.app.widget.cosv4.utils;

public abstract class AbsCredentialProvider {
    protected String secretKey;

    public AbsCredentialProvider(String secretKey) {
        this.secretKey = secretKey;
    }

    protected abstract String encrypt(String text);
}
