package ir.tapsell.sdk.network.queue;

import ir.tapsell.sdk.network.remote.RemoteFunction;

import java.util.Map;

/**
 * One persisted queue entry, stored as JSON. A responseType of 1 or 2 selects the typed execution
 * path in RemoteApi.execute.
 */
public class QueuedRequest {

	// The field names are the stored JSON's. cacheable says whether the SDK headers are sent, and
	// headers go out as the query or form parameters.
	public boolean cacheable = true;
	public String url;
	public Map<String,String> headers;
	public Object body;
	public RemoteFunction.RequestMode mode;
	public int responseType = 0;
	public String[] tags;
}
