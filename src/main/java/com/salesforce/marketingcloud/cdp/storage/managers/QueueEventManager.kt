/*
 * Keeps a persisted queue of events through a DAO and hands the DAO work to the disk I/O executor
 * instead of running it on the caller's thread. Before insertion, each event is converted to a
 * QueueEvent row that carries the session id and location. Reads deliver their results through
 * QueueEventListener from inside the executor task. At construction the manager registers itself
 * as the DAO's insert-trigger listener, and it relays threshold notifications to its own optional
 * listener.
 */
package com.salesforce.marketingcloud.cdp.storage.managers

import com.salesforce.marketingcloud.cdp.events.ConsentEvent
import com.salesforce.marketingcloud.cdp.events.Event
import com.salesforce.marketingcloud.cdp.location.Coordinates
import com.salesforce.marketingcloud.cdp.logging.CdpLogger
import com.salesforce.marketingcloud.cdp.storage.dao.InsertTriggerListener
import com.salesforce.marketingcloud.cdp.storage.dao.QueueEventDao
import com.salesforce.marketingcloud.cdp.storage.events.QueueEvent
import com.salesforce.marketingcloud.sfmcsdk.components.utils.SdkExecutors
import com.salesforce.marketingcloud.sfmcsdk.components.utils.namedRunnable

internal class QueueEventManager(
      internal val queueEventDao: QueueEventDao,
      private val executors: SdkExecutors
) : InsertTriggerListener {

   companion object {
      const val TAG = "~!QueueEventManager"
   }

   interface QueueEventListener {
      fun onGetFinished(queueEvents: List<QueueEvent>)
   }

   /**
    * Receives the threshold notifications relayed from the DAO. While this is null, those
    * notifications are dropped.
    */
   var insertTriggerListener: InsertTriggerListener? = null

   init {
      // Runs at construction, so the DAO's trigger reaches onInsertTriggerThresholdReached for as
      // long as this manager is the DAO's registered listener.
      queueEventDao.insertTriggerListener = this
   }

   /**
    * A null event only logs a warning and queues nothing. For a non-null event, the conversion,
    * the insert and the debug log all run inside the executor task.
    */
   fun sendEventToQueue(event: Event?, sessionId: String, location: Coordinates?) {
      event?.apply {
         executors.diskIO.execute {
            QueueEvent.createFromEvent(this, sessionId, location).let {
               queueEventDao.insert(it)
               CdpLogger.d(TAG) { "$it inserted." }
            }
         }
      } ?: CdpLogger.w(TAG) { "Event was null. Nothing to send to queue." }
   }

   /**
    * The listener is called with the DAO's consent rows from within the disk I/O task, not on the
    * caller's thread.
    */
   fun getConsent(listener: QueueEventListener) {
      executors.diskIO.namedRunnable("get_all_queue_events") { listener.onGetFinished(queueEventDao.getConsent()) }
   }

   fun getAll(listener: QueueEventListener) {
      executors.diskIO.namedRunnable("get_all_queue_events") { listener.onGetFinished(queueEventDao.getAll()) }
   }

   fun deleteAllExceptConsent() {
      executors.diskIO.namedRunnable("delete_all") { queueEventDao.deleteAllExceptConsent() }
   }

   fun incrementFailedCount(ids: Array<String>) {
      executors.diskIO.namedRunnable("increment_consent") { queueEventDao.incrementFailedCount(ids) }
   }

   /**
    * Consent is recorded by inserting a fresh queue row built from the consent event, so no
    * existing row is modified here.
    */
   fun updateConsent(consentEvent: ConsentEvent, sessionId: String, location: Coordinates?) {
      executors.diskIO.namedRunnable("update_consent") {
         queueEventDao.insert(QueueEvent.createFromEvent(consentEvent, sessionId, location))
      }
   }

   fun deleteById(ids: Array<String>) {
      executors.diskIO.namedRunnable("delete_by_id") {
         // Logs the count that the DAO reports as deleted, which may be fewer than the ids passed.
         queueEventDao.deleteById(ids).let { deletedCount ->
            CdpLogger.d(TAG) { "$deletedCount events deleted." }
         }
      }
   }

   override fun onInsertTriggerThresholdReached() {
      insertTriggerListener?.onInsertTriggerThresholdReached()
   }
}
