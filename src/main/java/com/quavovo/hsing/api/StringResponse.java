/*
 * Fixes BaseResponse's payload type to String, so cache reads type-check in ReadDataCallback.
 */
package com.quavovo.hsing.api;

import com.quavovo.hsing.model.BaseResponse;

public class StringResponse extends BaseResponse<String> {
}
