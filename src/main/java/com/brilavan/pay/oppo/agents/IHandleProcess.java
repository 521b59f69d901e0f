package com.brilavan.pay.oppo.agents;

/**
 * What to do after an SDK step (login, real-name verification) succeeds or fails.
 */
public interface IHandleProcess {

    void whenSuccess();

    void whenFaild();
}
