/*
 * Forwards each error, info and warning call, with its format arguments, to every LogTree in the
 * private trees list, in list order.
 */
package app.protocol.log

object Log2 {

    val instance: Log2 get() = this

    private val trees: MutableList<LogTree> = ArrayList()

    fun error(message: String, vararg args: Any?) {
        trees.forEachIndexed { _, tree -> tree.error(message, *args) }
    }

    fun info(message: String, vararg args: Any?) {
        trees.forEachIndexed { _, tree -> tree.info(message, *args) }
    }

    fun warn(message: String, vararg args: Any?) {
        trees.forEachIndexed { _, tree -> tree.warn(message, *args) }
    }
}
