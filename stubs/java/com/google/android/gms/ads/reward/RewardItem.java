// Stand-in for Google Mobile Ads' RewardItem (the ads SDK is not served here); never handed out,
// since no rewarded video ever loads.
package com.google.android.gms.ads.reward;

public interface RewardItem {
}
