// Stand-in for the maker's shared API library (cannot be had): remote Surepick import service (the client calls none of its methods).
package com.ei.hcp.services.surepick;

public interface ISurepickImportService {
}
