package app.rx;

import reactive.Single;
import reactive.SingleObserver;

import androidx.appcompat.widget.BannerAndDownloadSource;

import app.functional.ConsumerBase;
import operators.ConsumerObserver;
import app.work.StringUtils;

public final class MaybeLift extends Single {
    public final int mode;
    public final ConsumerBase extra;
    public final Single source;

    /**
     * Mode 0 wraps the downstream in a ConsumerObserver. Any other mode wraps it in a StringUtils,
     * which needs extra to be a BannerAndDownloadSource.
     */
    public MaybeLift(Single single, ConsumerBase operator, int mode) {
        this.mode = mode;
        this.extra = operator;
        this.source = single;
    }

    @Override
    public final void subscribeActual(SingleObserver singleObserver) {
        switch (this.mode) {
            case 0:
                ConsumerObserver consumerObserver = new ConsumerObserver(2, singleObserver, this.extra);
                this.source.subscribe(consumerObserver);
                return;
            default:
                // The cast fails for a non-BannerAndDownloadSource extra in this mode.
                StringUtils stringUtils = new StringUtils(12, singleObserver, (BannerAndDownloadSource) this.extra, false);
                this.source.subscribe(stringUtils);
                return;
        }
    }
}
