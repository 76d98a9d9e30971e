// Stand-in for the Google Mobile Ads initialisation status (no members needed).
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
