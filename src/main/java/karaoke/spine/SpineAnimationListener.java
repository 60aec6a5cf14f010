package karaoke.spine;

import com.quavovo.hsing.utils.AnimController;

/**
 * The libGDX view of a K room's gift animations: the atlas player of AnimController, which the
 * room hands to its AnimController and shows with initializeForView.
 */
public class SpineAnimationListener extends AnimController.AtlasAnimListener {
}
