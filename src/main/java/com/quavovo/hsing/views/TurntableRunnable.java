package com.quavovo.hsing.views;

import com.quavovo.hsing.model.Prize;

class TurntableRunnable implements Runnable {

    final TurntableView view;


    /**
     * Reports the prize at targetIndex; the listener must be set and targetIndex must lie within
     * prizes.
     */
    @Override
    public void run() {
    	view.turnFinishListener.onTurnFinish((Prize) view.prizes.get(view.targetIndex));
    }


    TurntableRunnable(TurntableView view){
    	this.view = view;
    }
}
