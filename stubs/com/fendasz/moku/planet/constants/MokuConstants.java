// Stand-in for the Moku task SDK (com.fendasz.moku.planet), which no registry serves.
package com.fendasz.moku.planet.constants;

public interface MokuConstants {
    int COMMENTTYPE_SPECIFIED = 1;
    int COMMENTTYPE_FREE = 2;
    int COMMENTTYPE_KEYWORD = 3;
    int CUSTOM_DESC = 1;
}
