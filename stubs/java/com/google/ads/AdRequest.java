// Stand-in for the AdMob SDK's ad request (com.google.ads.AdRequest): a plain request with no
// targeting.
package com.google.ads;

public class AdRequest {
}
