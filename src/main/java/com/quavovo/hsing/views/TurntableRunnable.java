/*
 * When run, passes the prize at the view's targetIndex to its turn-finish listener.
 */
package com.quavovo.hsing.views;

class TurntableRunnable implements Runnable {

    final TurntableView view;


    @Override
    public void run() {
    	view.turnFinishListener.onTurnFinish(view.prizes.get(view.targetIndex));
    }


    TurntableRunnable(TurntableView view){
    	this.view = view;
    }
}
