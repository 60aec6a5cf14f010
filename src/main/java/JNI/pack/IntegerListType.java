package JNI.pack;

import d.g.b.c.a_2;

import java.util.List;

/**
 * Subclassing with a concrete argument keeps List<Integer> in the class signature for getType().
 */
final class IntegerListType extends a_2<List<Integer>> {
}
