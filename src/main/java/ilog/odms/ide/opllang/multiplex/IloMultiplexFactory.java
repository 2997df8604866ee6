/*
 * Hands out one framing output stream per pair of channel ID and target stream, creating it on
 * first request and returning the same instance afterwards. The lazily created singleton holds a
 * two-level map, keyed first by channel ID and then by target stream.
 */
package ilog.odms.ide.opllang.multiplex;

import java.io.OutputStream;
import java.util.HashMap;

public final class IloMultiplexFactory  {

	private HashMap<IloMultiplexManager.ID, HashMap<OutputStream, IloMultiplexOuputStream>> _multiplexers;
	private static IloMultiplexFactory _instance;
	
	
	/**
	 * Synchronized so that concurrent first calls create only one instance.
	 */
	public synchronized static IloMultiplexFactory getInstance()
	{
		if (_instance == null)
			_instance = new IloMultiplexFactory();
		return _instance;
	}
	
	private IloMultiplexFactory()
	{
		super();
		_multiplexers = new HashMap<IloMultiplexManager.ID, HashMap<OutputStream,IloMultiplexOuputStream>>();
	}
	
	public IloMultiplexOuputStream getOutputStream(OutputStream out, IloMultiplexManager.ID id)
	{
		// The inner map for an ID is created the first time that ID is requested.
		HashMap<OutputStream, IloMultiplexOuputStream> streams = _multiplexers.get(id);
		if (streams == null)
		{
			streams = new HashMap<OutputStream, IloMultiplexOuputStream>();
			_multiplexers.put(id, streams);
		}
		IloMultiplexOuputStream result = streams.get(out);
		if (result == null)
		{
			result = new IloMultiplexOuputStream(out, id);
			streams.put(out, result);
		}
		return result;
	}
}
