package ilog.odms.ide.opllang.multiplex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import ilog.odms.ide.opllang.bridge.util.OplByteArrayOutputStream;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Arrays;

import org.junit.Test;

public class IloMultiplexTest {

	@Test
	public void demultiplexesEachStreamInOrderAndUnframedBytesToTheNullStream() throws Exception {
		ByteArrayOutputStream wire = new ByteArrayOutputStream();
		IloMultiplexFactory factory = IloMultiplexFactory.getInstance();
		wire.write("before ".getBytes());
		factory.getOutputStream(wire, IloMultiplexManager.ID.SCRIPTING).write("hello ".getBytes());
		factory.getOutputStream(wire, IloMultiplexManager.ID.SOLUTION).write('x');
		factory.getOutputStream(wire, IloMultiplexManager.ID.ENGINE).write(new byte[0]);
		factory.getOutputStream(wire, IloMultiplexManager.ID.SCRIPTING).write("world".getBytes());
		wire.write("after".getBytes());

		IloMultiplexManager manager = new IloMultiplexManager(new ByteArrayInputStream(wire.toByteArray()));
		ByteArrayOutputStream scripting = new ByteArrayOutputStream();
		ByteArrayOutputStream solution = new ByteArrayOutputStream();
		ByteArrayOutputStream unframed = new ByteArrayOutputStream();
		manager.setDemultiplexStream(scripting, IloMultiplexManager.ID.SCRIPTING);
		manager.setDemultiplexStream(solution, IloMultiplexManager.ID.SOLUTION);
		manager.setNullStream(unframed);
		manager.schedule();
		for (int i = 0; i < 100 && !unframed.toString().endsWith("after"); i++) {
			Thread.sleep(50);
		}
		manager.cancel();
		manager.join();

		assertEquals("hello world", scripting.toString());
		assertEquals("x", solution.toString());
		assertEquals("before after", unframed.toString());
	}

	@Test
	public void decodesALargeBufferAfterUnframedHashSigns() throws Exception {
		ByteArrayOutputStream wire = new ByteArrayOutputStream();
		wire.write("unframed #x# and #\u0001#size ".getBytes());
		byte[] big = new byte[10000];
		Arrays.fill(big, (byte) 'a');
		IloMultiplexFactory.getInstance().getOutputStream(wire, IloMultiplexManager.ID.ENGINE).write(big);

		IloMultiplexManager manager = new IloMultiplexManager(new ByteArrayInputStream(wire.toByteArray()));
		ByteArrayOutputStream engine = new ByteArrayOutputStream();
		manager.setDemultiplexStream(engine, IloMultiplexManager.ID.ENGINE);
		manager.schedule();
		for (int i = 0; i < 100 && engine.size() < big.length; i++) {
			Thread.sleep(50);
		}
		manager.cancel();
		manager.join();

		assertArrayEquals(big, engine.toByteArray());
	}

	@Test
	public void byteArrayStreamIsEmptyAgainAfterClose() throws Exception {
		OplByteArrayOutputStream stream = new OplByteArrayOutputStream(4);
		stream.write("data".getBytes());
		assertEquals("data", stream.toString());
		stream.close();
		assertEquals(0, stream.size());
		stream.write('a');
		assertEquals("a", stream.toString());
	}
}
