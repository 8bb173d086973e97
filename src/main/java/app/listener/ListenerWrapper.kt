/*
 * Forwards each accepted value to a replaceable listener, throwing NullPointerException whenever
 * no listener is set.
 */
package app.listener

import androidx.core.util.Consumer

open class ListenerWrapper<T> : Consumer<T> {
  private var consumer: Consumer<T>? = null
  open fun setListener(consumer: Consumer<T>?) {
    this.consumer = consumer
  }

  override fun accept(value: T) {
    (consumer ?: throw NullPointerException("Listener is not set."))
      .accept(value)
  }
}
