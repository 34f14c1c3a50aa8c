/*
 * Binds OkBaseParser to String results and adds no behavior of its own.
 */
package text;

import com.talriria.sdk.oversea.core.http.okhttp.parser.OkBaseParser;

public final class StringParser extends OkBaseParser<String> {
}
