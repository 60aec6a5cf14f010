/*
 * Maps an animation fraction to an integer position in three phases. The first is a quadratic
 * start away from the start value. The second is a linear stretch that reaches target at fraction
 * 0.9. The third is a quadratic finish toward the end value.
 */
package com.quavovo.hsing.views;

import android.animation.TypeEvaluator;

class EnterAnimEvaluator implements TypeEvaluator<Integer> {
    final LiveRoomEnterAnimView view;
    final float target;
    final float scale;

    EnterAnimEvaluator(LiveRoomEnterAnimView view, float target){
        this.view=view;
        this.target=target;
        this.scale= 0.25F;
    }

    @Override
    public Integer evaluate(float fraction, Integer startValue, Integer endValue) {
        // 最后一帧直接返回终点值
        if (fraction == 1.0F){
            return endValue;
        }
        // 前10%：减速运动
        if( fraction<= 0.1d){
            // Time here is fraction / 0.1 multiplied by scale, so fraction 0.05 gives 0.125 and
            // fraction 0.1 gives 0.25.
            return (int)((double)((target - startValue - 50.0F - - 0.028125F) / scale * (fraction / 0.1F*scale)) +  0.5D * ((double)-0.9F) * (double) (fraction / 0.1F*scale) * (double) (fraction / 0.1F*scale)) + startValue;
        }else if( fraction<= 0.9){
            // 中间阶段：线性移动
            return (int)(target -50 + 50* (fraction / 0.9d));
        }
        // 最后10%：加速运动到终点
        int i=endValue;
        // Time runs from 0 at fraction 0.9 toward scale (0.25) near fraction 1.0; fraction 0.95
        // gives 0.125.
        float time = (fraction - 0.9F) / 0.1F * scale;
        return (int)((double)(target + 10.0F * time) + (double)(((int)(i - target - 50.0F) - 2.5F) * 2.0F / 0.0625F) * 0.5D * (double) time * (double) time);
    }
}
