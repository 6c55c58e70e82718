package epic.studio.common.factory;

import epic.studio.common.model.Server;

public interface ServerCallback {
    /**
     * The server info and any error arrive together in one call.
     */
    void onServer(Server server, Throwable e);
}
