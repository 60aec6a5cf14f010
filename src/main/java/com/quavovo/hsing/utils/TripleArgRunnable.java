/*
 * Captures three ints so that EventDispatcher.dispatch can be called with them later, from
 * whichever thread runs this Runnable.
 */
package com.quavovo.hsing.utils;

final class TripleArgRunnable implements Runnable {
    final int firstArg;
    final int secondArg;
    final int thirdArg;

    TripleArgRunnable(int arg1, int arg2, int arg3) {
        firstArg = arg1;
        secondArg = arg2;
        thirdArg = arg3;
    }

    @Override
    public void run() {
        EventDispatcher.dispatch(firstArg, secondArg, thirdArg);
    }
}
