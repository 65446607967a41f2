// Stand-in for ExpandableTextView (not served): expanded or contracted.
package com.ctetin.expandabletextviewlibrary.app;

public enum StatusType {
    STATUS_EXPAND, STATUS_CONTRACT
}
