package JNI.pack;

import com.quavovo.hsing.model.KRoomUserInfo;

import d.g.b.c.a_2;

import java.util.List;

/**
 * Subclassing with a concrete argument keeps List<KRoomUserInfo> in the class signature for
 * getType().
 */
final class BlackListType extends a_2<List<KRoomUserInfo>> {
}
