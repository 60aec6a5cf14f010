/*
 * Asks ScoreCalView to redraw about every 20 ms while its running flag is true, then recycles its
 * score bitmap and clears its canvas.
 */
package com.quavovo.hsing.views;

/**
 * 刷新线程
 */
class ScoreCalThread extends Thread{

    final ScoreCalView view;

    ScoreCalThread(ScoreCalView view) {
        this.view = view;
    }

    @Override
    public void run() {
        super.run();
        while (view.running){
            view.postInvalidate();
            // An interrupt does not end the loop; only running turning false does.
            try {
                Thread.sleep(20L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        // 如果线程退出了，需要释放一些内存。
        if(view.scoreBitmap!= null){
            view.scoreBitmap.recycle();
        }
        view.scoreCanvas = null;
    }
}
