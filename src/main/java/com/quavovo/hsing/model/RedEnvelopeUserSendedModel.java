package com.quavovo.hsing.model;

/** The answer of the user's red-packet send records. */
public class RedEnvelopeUserSendedModel extends BaseResponse<RedEnvelopeUserRecordResponse> {
}
