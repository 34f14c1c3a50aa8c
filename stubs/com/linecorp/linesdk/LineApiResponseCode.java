// Stand-in for the LINE SDK for Android (com.linecorp.linesdk), which no registry here serves:
// how a LINE Login ended. Own code, only the values the SDK's Line login and the stand-in use.
package com.linecorp.linesdk;

/**
 * Only three codes here; the real enum also has network, server and agent errors.
 */
public enum LineApiResponseCode {
    SUCCESS,
    CANCEL,
    INTERNAL_ERROR
}
