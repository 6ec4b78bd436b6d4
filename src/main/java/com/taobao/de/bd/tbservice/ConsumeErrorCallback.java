/*
 * RepeatTask completion listener that shows the consume result with code 2003, passing null for
 * both remaining arguments.
 */
package com.taobao.de.bd.tbservice;

import com.taobao.de.bd.utils.RepeatTask;

/**
 * 完成后以未知结果显示
 * 
 * @ClassName: ConsumeErrorCallback
 */
class ConsumeErrorCallback implements RepeatTask.OnCompleteListener {
    final ConsumeActivity consumeActivity;

    ConsumeErrorCallback(final ConsumeActivity consumeActivity) {
        this.consumeActivity = consumeActivity;
    }

    @Override
    public void onComplete() {
        consumeActivity.showResult(
                2003, null, null);
    }
}
