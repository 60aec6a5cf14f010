package sg.bigo.opensdk.api.struct;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Marks a member left out of the SDK's API documentation.
 */
@Retention(RetentionPolicy.SOURCE)
public @interface DocIgnore {
}
