package telrivio;

import rich.InitBean;

/** Outcome of the platform init request. */
public interface InitCallback {
    void onSuccess(InitBean bean);

    void onFailure(String message);
}
