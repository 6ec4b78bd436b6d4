/*
 * Runs on the UI thread after user info arrives. A deposit price of 150, for example, becomes
 * price 1.5 and unitPrice 150. A prompt mode is then built from resolvePayMode and passed to
 * consume.
 */
package com.taobao.de.bd.tbservice;

/**
 * 用余额信息更新价格后发起消费
 * 
 * @ClassName: ConsumeUpdateTask
 */
class ConsumeUpdateTask implements Runnable {
    final ConsumeUserInfoCallback callback;

    ConsumeUpdateTask(final ConsumeUserInfoCallback consumeUserInfoCallback) {
        this.callback = consumeUserInfoCallback;
    }

    @Override
    public void run() {
        callback.consumeActivity.price = callback.consumeActivity.depositResponse.price / 100.0;
        callback.consumeActivity.unitPrice = callback.consumeActivity.depositResponse.price;
        callback.consumeActivity.consume(callback.consumeActivity
                .createPromptMode(callback.consumeActivity.resolvePayMode()));
    }
}
