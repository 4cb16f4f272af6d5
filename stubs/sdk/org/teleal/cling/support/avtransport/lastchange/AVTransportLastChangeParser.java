// Stand-in for Cling 1.x support (org.teleal.cling.support.avtransport.lastchange.AVTransportLastChangeParser): the LastChange parser of the AVTransport service.
package org.teleal.cling.support.avtransport.lastchange;

import org.teleal.cling.support.lastchange.LastChangeParser;

public class AVTransportLastChangeParser extends LastChangeParser {
}
