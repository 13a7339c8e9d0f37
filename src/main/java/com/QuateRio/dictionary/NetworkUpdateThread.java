/*
 * Sends pending dictionary changes from the updates database to a server over UDP as JSON, one
 * datagram per stored packet. After each send it waits up to ACK_TIMEOUT milliseconds for a JSON
 * reply, and the reply's "id" selects which pending row to delete. A timeout or an unreadable
 * reply skips to the next packet and leaves that row in place. A send or receive I/O error, or a
 * host that can't be resolved, ends the run. Every exit path closes both the socket and the
 * updates database. The status field follows the task through RUNNING, BLOCKING_WAIT and COMPLETE
 * or CANCELLED.
 */
package com.QuateRio.dictionary;

import android.os.AsyncTask;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.Vector;

import org.json.JSONException;
import org.json.JSONObject;

public class NetworkUpdateThread extends AsyncTask<String, String, String> {
	String destinationHost = "updates.example";
	int destinationUDPPort = 8888;
	int localUDPPort;
	
	/**
	 * Receive timeout in milliseconds passed to setSoTimeout.
	 */
	private int ACK_TIMEOUT = 5000;
	
	DatagramHelper updatesDatabase;
	
	Status status;
	
	public NetworkUpdateThread(DatagramHelper database) {
		updatesDatabase = database;
	}
	
	@Override
	protected void onProgressUpdate(String... progress) {

	}

	@Override
	protected void onCancelled() {
		status = Status.CANCELLED;
		updatesDatabase.close();
		super.onCancelled();
	}

	@Override
	protected void onPostExecute(String result) {
		status = Status.COMPLETE;
	}

	@Override
	protected String doInBackground(String... params) {
		DatagramSocket sock;
		Vector<UpdatePacket> packetsToSend = updatesDatabase.getPackets();
		byte[] buffer = new byte[2048];
		status = Status.RUNNING;

		try {
			// Binds a fixed local port; if it can't be bound, nothing is sent.
			sock = new DatagramSocket(25485);
			sock.setSoTimeout(ACK_TIMEOUT);
		} catch (SocketException e1) {
			e1.printStackTrace();
			updatesDatabase.close();
			return null; // do not continue if no socket
		}
		
		for(UpdatePacket updatePacket : packetsToSend) {
			DictionaryEntry entry = updatePacket.getEntry();
			JSONObject entryJSON = new JSONObject();
			try {
				entryJSON.put("id", entry.getId());
				entryJSON.put("simp", entry.getSimp());
				entryJSON.put("trad", entry.getTrad());
				entryJSON.put("pinyinincltones", entry.getPinyinInclTones());
				entryJSON.put("pinyinnotones", entry.getPinyinNoTones());
				entryJSON.put("definition", entry.getDefinition());
				entryJSON.put("date", updatePacket.getDate());
				entryJSON.put("action", updatePacket.getAction());
			} catch (JSONException e) {
				// A failed put is only printed, and the datagram is still sent with the fields
				// added so far.
				e.printStackTrace();
			}

			InetAddress destAddress;
			try {
				destAddress = InetAddress.getByName(destinationHost);
			} catch (UnknownHostException e) {
				updatesDatabase.close();
				sock.close();
				e.printStackTrace();
				return null;
			}
			// Connecting fixes the peer, so send needs no address in the packet and receive
			// accepts datagrams only from that host and port.
			sock.connect(destAddress, destinationUDPPort);
			// Encoded with the platform default charset.
			byte[] entryJSONString = entryJSON.toString().getBytes();
			DatagramPacket sendPacket = new DatagramPacket(entryJSONString, entryJSONString.length);
			try {
				sock.send(sendPacket);
			} catch (IOException e) {
				e.printStackTrace();
				updatesDatabase.close();
				sock.close();
				return null;
			}

			try {
				status = Status.BLOCKING_WAIT;
				DatagramPacket receivePacket = new DatagramPacket(buffer, buffer.length);
				// A reply longer than the 2048-byte buffer is truncated to the buffer.
				sock.receive(receivePacket);
				String newFromServer = new String(buffer, 0, receivePacket.getLength());
				JSONObject receivedEntryJSON = new JSONObject(newFromServer);
				Integer id = Integer.parseInt(receivedEntryJSON.get("id").toString());
				status = Status.RUNNING;
				updatesDatabase.deleteEntry(id);
			} catch (InterruptedIOException e) {
				//timeout
				status = Status.RUNNING;
				// SocketTimeoutException is an InterruptedIOException, so a missing reply lands
				// here and the packet's row is not deleted.
				continue;
			} catch (IOException e) {
				e.printStackTrace();
				updatesDatabase.close();
				sock.close();
				return null;
			} catch (JSONException e) {
				e.printStackTrace();
				status = Status.RUNNING;
				continue;
			}
		}
		updatesDatabase.close();
		sock.close();
		return null;
	}
	
	public static enum Status {NOT_RUNNING, BLOCKING_WAIT, RUNNING, COMPLETE, CANCELLED};
}
