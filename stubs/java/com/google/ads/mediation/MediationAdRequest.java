// Stand-in for the AdMob SDK's mediation targeting options (com.google.ads.mediation), which
// AdMob hands to a custom event.
package com.google.ads.mediation;

public class MediationAdRequest {
}
