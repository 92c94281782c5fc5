/*
 * Runs one background sender that takes SendQueue items from a shared static copy-on-write list
 * and writes them to the server, resending the head item until its counter passes 3. Producers
 * call addProcess, which orders each item by method name and wakes the sender registered through
 * setCurrentThreadObject, by interrupt or by notify on that Thread object. getProcess waits on the
 * same Thread's monitor while the list is empty, and first replays offline activity from the
 * database when some exists and no server sync is running. Items leave the list only through the
 * remove methods, which also refresh EnumField.CLSYNC from the database. killThread clears
 * shouldRun and blocks until run has exited.
 */
package com.calveto.chitme.servercommunication;

import com.calveto.chitme.businesslogic.Synchronization;
import com.calveto.chitme.common.EnumField;
import com.calveto.chitme.common.Utils;
import com.calveto.chitme.database.DatabaseFacade;
import com.calveto.chitme.desktop.MainSendChitFrame;
import com.calveto.chitme.facade.LoginFacade;

import java.io.DataOutputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.log4j.Logger;

/**
 * The Class SendProcess.
 */
public class SendProcess implements Runnable
	{
		
		/** The Constant logger. */
		private static final Logger logger = Logger.getLogger(SendProcess.class);
		
		/** The workd. */
		SendQueue workd = null;
		
		/** The queue. */
		private static CopyOnWriteArrayList<SendQueue> queue = new CopyOnWriteArrayList<SendQueue>();
		
		/** The thread created obj. */
		private static Thread threadCreatedObj = null;
		
		/** The thread died. */
		private static boolean threadDied = false;
		
		/** The should run. */
		public static boolean shouldRun = true;
	
		/**
		 * Instantiates a new send process.
		 */
		public SendProcess()
		{					
 
			// Only the died and run flags are reset here; the thread itself is registered
			// separately through setCurrentThreadObject.
			if(!isThreadCreated()) 
			{
				threadDied = false;
				shouldRun = true;
			}
			else
			logger.debug("Thread already exists");
		}//End of  Constructor
		 
		/**
		 * Checks if is thread created.
		 *
		 * @return true, if is thread created
		 */
		public static boolean isThreadCreated()
		{
			// This reports only whether a Thread object is registered; run sets it back to null
			// when it exits.
			if(null==threadCreatedObj)
			{
				
				return false;
			}
			else
			{
				
				return true;
			}
			
			
		}//End of method isThreadCreated

		/**
		 * Sets the current thread object.
		 *
		 * @param threadCreatedOb the new current thread object
		 */
		public static void setCurrentThreadObject(Thread threadCreatedOb)
		{
			// The registered thread is both the one that gets woken and the monitor that
			// getProcess waits on, so it must be set before addProcess, notifyQ or the remove
			// methods are called.
			threadCreatedObj = threadCreatedOb;
		}
		
		/**
		 * Adds the process.
		 *
		 * @param type the type
		 */
		synchronized public static void addProcess(SendQueue type)
		{
			SendQueue nextProcessQueue=null;
			String methodPresentInQueue=null;
			boolean queueEmpty=false;
			if(queue.isEmpty())
			{
				queueEmpty=true;
			}
			else
			{
				// A new CLSYNC replaces every queued CLSYNC. The copy-on-write iterator walks a
				// snapshot, so removing entries inside the loop does not disturb it.
				if(type.getMethodName().equals("CLSYNC"))
				{
				Iterator<SendQueue> itr = queue.iterator();
				while(itr.hasNext())
				{
				nextProcessQueue = itr.next();
				methodPresentInQueue = nextProcessQueue.getMethodName();
				try
				 {	
					if(methodPresentInQueue.equals("CLSYNC"))
					{
						queue.remove(nextProcessQueue);
						
					}
				} 
				catch (Exception ex) 
				{
					 
					ex.printStackTrace();
					break;
				   
				}
				finally
				{
					if(queue.isEmpty())
					{
						queueEmpty=true;
					}
				}
				}//end of while loop
				}//end of if type
			}
		
			

			// These five names jump ahead of anything pending, and because the sender always works
			// on the head, they are sent next. For example, adding LG to [X, Y] gives [LG, X, Y].
			if(type.getMethodName().equals("SLSRC") || type.getMethodName().equals("SGSRC") || type.getMethodName().equals("AEM") || type.getMethodName().equals("RLG") || type.getMethodName().equals("LG"))
			{
				queue.add(0,type);//put at priority
			}
			else
			{
				// LO discards all pending items and becomes the only entry.
				if(type.getMethodName().equals("LO"))
				{	//to clear the pending stuff in the queue
					queue.clear();
					queue.add(0,type);
				}
				else
				{
					if(type.getMethodName().equals("I"))
					{
						if(queueEmpty)
							queue.add(type);
					}
					else
						queue.add(type);//put at tail
				}
				
			}
			
			
			Iterator itr=queue.iterator();
			while(itr.hasNext())
			{
				SendQueue sq = (SendQueue)itr.next();
				
			}

           
           
			// An interrupt breaks the sender out of both its wait in getProcess and its retry
			// sleep in run, so LG and RLG are handled at once.
			if(type.getMethodName().equals("RLG") || type.getMethodName().equals("LG"))
			{
				synchronized(threadCreatedObj)
				{
				threadCreatedObj.interrupt();
				}
			}
			else
			{
				// Both branches interrupt: an item added to an empty list has to break the sender
				// out of its wait in getProcess.
				if(queueEmpty)
				{
					if(EnumField.CLSYNC){
						synchronized(threadCreatedObj)
						{
							threadCreatedObj.interrupt();
						}
					}
					else
					{
						synchronized(threadCreatedObj)
						{
							threadCreatedObj.interrupt();
						}
					}
				}
				else
				{
					// notify wakes the sender only if it is blocked in wait; a sender in its retry
					// sleep finishes that delay first.
					synchronized(threadCreatedObj)
					{
					threadCreatedObj.notify();
					}
				}
				
			}
			
		}
		
		/**
		 * The interrupt wakes the sender whether it is waiting or sleeping.
		 */
		public synchronized static void notifyQ()
			{
				synchronized(threadCreatedObj)
				{
				threadCreatedObj.interrupt();
				}
			}
		
		/**
		 * Gets the process.
		 *
		 * @return the process
		 */
		synchronized public SendQueue getProcess()
		{
			// The emptiness check repeats after every wake-up. With a user known to the database,
			// offline activity present and SRVRSYNC false, it builds the next offline request
			// instead of waiting, then checks again.
			while (queue.isEmpty())
			{
				
							if (DatabaseFacade.usernamedb != null)
						{
								boolean offlinePresent = DatabaseFacade.isOfflineDataPresent();
								
									if (offlinePresent && !EnumField.SRVRSYNC)
									{									
										getOfflineActivity();
									}
									else
						{
						  
									try
									{
										synchronized(threadCreatedObj)
										{
										threadCreatedObj.wait();
										}
									} catch (InterruptedException ex)
									{
										logger.debug("interrupted...1....");
									}
						}
						}
				else
				{
					
					try
					{
						synchronized(threadCreatedObj)
						{
						threadCreatedObj.wait();
						}
					} catch (InterruptedException ex)
					{
						logger.debug("Interrupted.....1nn....");
					}
				}
			}
			// The head is returned without being removed; only the remove methods take it off the
			// list.
			return queue.get(0);
		} //End of method getProcess()
		 
	
		
		/**
		 * Builds the request for the next offline activity.
		 */
		public void getOfflineActivity()
		{		
			// The activity fields the database returns are handed to Synchronization.makeXML to
			// build the request.
			HashMap<String, String>	argMap = DatabaseFacade.getPeekOfflineActivity();
			String activityID =argMap.get("OAID");	
			String methodName =argMap.get("MN");
			String timeStamp =argMap.get("TIME");		
			String Id =argMap.get("ID");
			String subId =argMap.get("SID");	
			
			
			Synchronization.makeXML(methodName,Id, subId, timeStamp, activityID);
			argMap = null; activityID = null; methodName = null; timeStamp = null; Id = null; subId = null;
		
		}
		
		/**
		 * checks whether queue empty or not.
		 */
		synchronized public static boolean isQueueEmpty()
		{
			if(queue.isEmpty())
				return true;
			else
				return false;		
		}
		
		/**
		 * Gets the top element.
		 *
		 */
		synchronized public static SendQueue getPeekElement()
		{
			// Callers must make sure the list is not empty, because get(0) throws
			// IndexOutOfBoundsException otherwise.
			return queue.get(0);
		}
		
		/**
		 * remove the top element from the queue.
		 */
		synchronized public static void removePeekElement()
		{
			SendQueue topElement = getPeekElement();
			if(topElement != null)		
			{
				// The head item's ID is used as the offline activity ID that is deleted from the
				// database before CLSYNC is recomputed.
				int activityId = topElement.getID();
				DatabaseFacade.removeOfflineActivity(activityId);
				
				boolean offlineDataPresent = DatabaseFacade.isOfflineDataPresent();
				 
				if(offlineDataPresent)
				{
					EnumField.CLSYNC = true;
				}
				else
				{
					EnumField.CLSYNC = false;
				}
				queue.remove(0);
				// The sender is woken only when more work remains, either queued or stored
				// offline.
				if(!queue.isEmpty() || offlineDataPresent)
					threadCreatedObj.interrupt();
			}
		}
		
		/**remove the ping elements
		 * 
		 */
		synchronized public static void removePingElements()
		{	 
			Iterator<SendQueue> queueData = queue.iterator();			
			while (queueData.hasNext())
			{		
				SendQueue sendQueueElement = queueData.next();	
				 
				// Only the first P entry is removed, even if there are several.
				if(sendQueueElement.getMethodName().equals("P"))				
				{
					queue.remove(sendQueueElement);
					break;
				}
				sendQueueElement = null;
			}
			queueData = null;	
		}
		
		/**
		 * Removes the peek element for sync. 
		 * @param methodName - first property of SendQueue - method name
		 */
		synchronized public static void removePeekElementForSynch(String methodName)
		{
			
			Iterator<SendQueue> queueData = queue.iterator();			
			while (queueData.hasNext())
			{
					 
				SendQueue sendQueueElement = queueData.next();				

				// The first item whose name matches is removed wherever it sits, unlike
				// removePeekElement, which always takes the head.
				if(sendQueueElement.getMethodName().equals(methodName))				
				{
					queue.remove(sendQueueElement);
					break;
				}
				sendQueueElement = null;
			}
			queueData = null;
			
			boolean offlineDataPresent = DatabaseFacade.isOfflineDataPresent();
			 
			if(offlineDataPresent)
			{
				EnumField.CLSYNC = true;
			}
			else
			{
				EnumField.CLSYNC = false;
			}
			if(!queue.isEmpty() || offlineDataPresent)
				threadCreatedObj.interrupt();
		}
		
		/**
		 * Removes the relogin.
		 */
		synchronized public static void removeRelogin()
		{
			boolean offlineDataPresent = 	DatabaseFacade.isOfflineDataPresent();
			
			if(offlineDataPresent)
			{
				EnumField.CLSYNC = true;
			}
			else
			{
				EnumField.CLSYNC = false;
			}
			
			queue.remove(0);
		
			// The whole list is emptied and the sender interrupted, so getProcess re-checks and
			// may turn to offline data.
			queue.clear();
			
			synchronized(threadCreatedObj)
			{
			threadCreatedObj.interrupt();
			}
			
		}
		
		
		
		/**
		 * remove offline element based on the activity ID.
		 */
		synchronized public static void removeOfflineElement(int activityId)
		{
			 
			DatabaseFacade.removeOfflineActivity(activityId);
			boolean offlineDataPresent = DatabaseFacade.isOfflineDataPresent();
		
			if(offlineDataPresent)
			{
				EnumField.CLSYNC = true;
			}
			else
			{
				EnumField.CLSYNC = false;
			}
			// This uses notify, so a sender sleeping in its retry delay is not cut short.
			if(!queue.isEmpty() || offlineDataPresent){
				synchronized(threadCreatedObj)
				{
				threadCreatedObj.notify();
				}
			}
		}
		
		/**
		 * Reset counter.
		 */
		synchronized public void resetCounter()
		{
			// Raises the current item's send count by one, bringing it nearer the limit of 3
			// checked in run.
			workd.counter++;
		}
		
		/* (non-Javadoc)
		 * @see java.lang.Runnable#run()
		 */
		@Override
		public void run()
		{
			while (EnumField.sendProcessFlag)
			{
				// While paused by killThread or while LoginFacade.offline is set, the loop only
				// sleeps 60 seconds per pass.
				if(shouldRun && !LoginFacade.offline)
				{
				workd = null;
				workd=getProcess();
		 
				// Sends continue while the counter is at most 3. An item created with counter 0 is
				// sent at 0, 1, 2 and 3, and reaches the failure branch at 4. A P item gains 3 per
				// pass: 0 to 3, then 3 to 6, so six writes happen before failure.
				if (workd.counter <= 3)
				{			
					if (workd.getMethodName().equals("P"))
					{						
						// A P item writes the literal string directly to the socket rather than
						// its XML.
						writeData("P");
						workd.counter++;
						writeData("P");
						workd.counter++;
						writeData("P");
						workd.counter++;					
						
						try
						{
							Thread.sleep(5 * 1000);
						} catch (InterruptedException ex)
						{
							logger.error(ex);
						}
					} else
					{
						
						SendtoServer.SendData(workd.getXml());
						boolean send = true;
						if (send)
						{					
							workd.counter++;
							if(workd.getMethodName().equals("I"))
							{
								try
								{
									Thread.sleep(5 * 1000);									
								}
								catch(InterruptedException ex)
								{
									logger.error(ex);
								}
							}
							else
							{
							try
							{
								Thread.sleep(15 * 1000);								
							} catch (InterruptedException ex)
							{
								logger.error(ex);
							} 
							}
						}
					 
					}//end of else
				}//end of if counter strength
				else
				{
					// Once retries are used up, the list is cleared and recovery depends on the
					// name. LG and unlisted names log in again with RLG, searches show an info
					// box, RLG marks the app offline, waits 60 seconds and logs in again, and LO
					// calls Utils.restartTextWand.
					queue.clear();
					
						if (workd.getMethodName().equals("LG"))
						{
							LoginFacade.doLogin(LoginFacade.aesKey,"RLG");
						}
						else
						{							
							if (workd.getMethodName().equals("SLSRC") || workd.getMethodName().equals("SGSRC"))
							{
								MainSendChitFrame.dialog.showSearchValues();
								MainSendChitFrame.dialog.showInfoBox("ADCNT-11");							
							}
							else
							{
							if (workd.getMethodName().equals("RLG"))
							{
								EnumField.SRVRSYNC = false;
								Utils.setTexWandOffline(true);
								try
								{
									Thread.sleep(60 * 1000);
								} catch (InterruptedException ex)
								{
									ex.printStackTrace();
								}
								EnumField.SRVRSYNC = true;								
								LoginFacade.doLogin(LoginFacade.aesKey,"RLG");
								
							}
							else if(workd.getMethodName().equals("LO"))
							{	 
									Utils.restartTextWand();									
							}
							else
							{
								queue.clear();
								LoginFacade.doLogin(LoginFacade.aesKey,"RLG");	
							}
							}
					}	
				  }
				}
				else
				{
					try
					{
						Thread.sleep(60 * 1000);
					} 
					catch (InterruptedException ex)
					{
						logger.debug(ex);
					}
					
				}
			}
			logger.debug(".................Send Process Thread Stopped..............................");
			// These are set only after the loop ends, which lets killThread's poll finish and
			// makes isThreadCreated report false.
			threadDied=true;
			threadCreatedObj = null; 
			
			
		}//Run ends here...
		/**
		 * Perform the write operation.
		 *
		 * @param finalData final data generated
		 * @return true, if successful
		 */
		public static boolean writeData(String finalData)
		{
			try
			{
				DataOutputStream dos = null;
				// With no connection, the app is marked offline and nothing is written.
				if (!NetWorkConnection.isInternetConnectionExists())
				{
					Utils.setTexWandOffline(true);
					return false;
				} else
				{
					if (!TCPCommunication.socket.isConnected())
					{
						return false;
					}
					try
					{
						// A new stream wraps the shared socket on each call, and the string is
						// encoded with the platform default charset.
						dos = new DataOutputStream(TCPCommunication.socket.getOutputStream());
						
						dos.write(finalData.getBytes());
						dos.flush();
						
						dos = null;
						return true;
					} catch (Exception ex)
					{
						
						return false;
					}
				}
			} catch (Exception ex)
			{
				
				return false;
			}
		}

		/**
		 * Kill thread.
		 *
		 * @throws InterruptedException the interrupted exception
		 */
		public static void killThread() throws InterruptedException
		{
			shouldRun = false;
			synchronized(threadCreatedObj)
			{
				threadCreatedObj.interrupt();
			}
			// The poll runs every 300 ms. threadDied is set only at the end of run, which happens
			// once EnumField.sendProcessFlag is false, so this blocks until then.
			while (true)
			{
				if (threadDied)
				{
					break;
				}
				
				Thread.sleep(300);
			}
		}

		/**
		 * Clear process queue.
		 */
		public static void clearProcessQueue()
		{
			// The list is emptied without waking the sender.
			queue.clear();
		}
		
	}//class ends here.
