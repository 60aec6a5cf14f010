package com.quavovo.hsing.utils.gson;

import d.g.b.J;
import d.g.b.d.b_2;
import d.g.b.d.c_2;
import d.g.b.d.d_2;

import java.io.IOException;

/**
 * Reads numbers leniently: null and malformed values become 0.
 */
public class NumberTypeAdapter extends J<Number> {

    @Override
    public Number a(b_2 in) {
        // A null token is consumed and read as 0.
        if (in.D() == c_2.NULL) {
            in.B();
            return 0;
        }
        // Only NumberFormatException is mapped to 0; any other exception from y() still reaches
        // the caller.
        try {
            return in.y();
        } catch (NumberFormatException e) {
            in.C();
            return 0;
        }
    }

    @Override
    public void a(d_2 out, Number value) throws IOException {
        out.a(value);
    }
}
