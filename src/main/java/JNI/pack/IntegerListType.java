/*
 * Gson type token carrying the generic type List<Integer> for decoding integer arrays.
 */
package JNI.pack;

import com.google.gson.reflect.TypeToken;

import java.util.List;

final class IntegerListType extends TypeToken<List<Integer>> {
}
