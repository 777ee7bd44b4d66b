// Stand-in for the Kuaishou ad SDK (com.kwad.sdk), which no registry serves.
package com.kwad.sdk.api;

public class KsVideoPlayConfig {
}
