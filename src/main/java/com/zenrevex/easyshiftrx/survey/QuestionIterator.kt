/*
 * Walks a survey's questions in answer order, including repeated passes through looped questions,
 * as a ListIterator whose position is a path of visited nodes. Each node carries the answer key
 * for one question instance, the stack of parent answer keys it is nested under, and a loop
 * counter. next computes the following node from the last one through
 * QuestionManager.questionAfter, pushes or pops the parent stack by comparing parent positions,
 * and skips questions whose dependency fails; previous just drops the last node. Nothing can be
 * read until next or first has been called once.
 */
package com.zenrevex.easyshiftrx.survey

import com.zenrevex.easyshiftrx.api.models.local.Answer
import com.zenrevex.easyshiftrx.api.models.remote.Question
import java.util.Stack

/**
 * Shallow copy through Stack.clone: the new stack has its own slots but holds the same AnswerKey
 * objects, so push and pop on it leave the original stack alone.
 */
fun Stack<AnswerKey>.copy(): Stack<AnswerKey> {
    return this.clone() as Stack<AnswerKey>
}

/**
 * Returns null for an empty stack where peek would throw EmptyStackException; an empty stack means
 * the node has no enclosing question.
 */
fun Stack<AnswerKey>.peekOrNull(): AnswerKey? {
    if (isEmpty()) return null
    return peek()
}

/**
 * Once started, the current item is the last node in path, so path.size counts the items visited
 * since the start.
 */
class QuestionIterator: ListIterator<QuestionIterationItem> {

    /**
     * Copies the path list so the copy can move without moving this iterator; the Node objects
     * stay shared, which works because nextNode copies a node before changing it.
     */
    private constructor(other: QuestionIterator): this(other.manager) {
        this.path = other.path.toMutableList()
    }
    constructor(manager: QuestionManager) {
        this.manager = manager
    }

    enum class Direction {
        up,
        down,
        noChange
    }

    val manager: QuestionManager
    private var path = mutableListOf<Node>()

    /**
     * On a match the iterator stays on the matching item; with no match it ends on the last
     * reachable item and returns false.
     */
    fun advance(until: (QuestionIterationItem) -> Boolean): Boolean {
        // If already at it, say we got it
        if (isStarted && until(currentItem())) { return true }

        // Increment till we get it
        while (hasNext()) {
            next()

            if (until(currentItem())) {
                return true
            }
        }

        return false
    }
    /**
     * Clearing path makes next() step from a fresh empty Node, so the first question is
     * recomputed, with dependency checks applied.
     */
    fun first(): Question {
        path = mutableListOf()
        return manager.question(next().answerKey)
    }
    /**
     * Throws NoSuchElementException when the key is reachable neither forward nor backward from
     * here; the iterator then stays where it was.
     */
    fun jump(answerKey: AnswerKey) {
        if (!jump { it.answerKey == answerKey }) {
            throw NoSuchElementException("AnswerKey $answerKey not in survey")
        }
    }
    /**
     * Throws IllegalStateException if the iterator was never started and no question is reachable.
     */
    fun last(): Question {
        while (hasNext()) {
            next()
        }
        return currentQuestion()
    }
    /**
     * Mirror of advance going backwards; with no match it stops on the first node of the path and
     * returns false.
     */
    fun retreat(until: (QuestionIterationItem) -> Boolean): Boolean {
        // If already at it, say we got it
        if (isStarted && until(currentItem())) { return true }

        // Decrement till we get it
        while (hasPrevious()) {
            previous()

            if (until(currentItem())) {
                return true
            }
        }

        return false
    }

    override fun hasNext(): Boolean {
        // Computes the next node on a copy so the check never lengthens this path; the dependency
        // checks it runs still remove stored answers whose dependency fails.
        return QuestionIterator(this).nextNode() != null
    }
    override fun hasPrevious(): Boolean {
        // The first node cannot be stepped back from, so two nodes are needed.
        return path.size > 1
    }
    /**
     * Indexes count nodes in path: with three nodes the current one is 2, nextIndex is 3 and
     * previousIndex is 1.
     */
    override fun nextIndex(): Int {
        return path.lastIndex + 1
    }
    override fun next(): QuestionIterationItem {
        // Throws NullPointerException when no node follows, so check hasNext first.
        val next = nextNode()!!
        path.add(next)
        return iterationItem(next.answerKey)
    }
    override fun previous(): QuestionIterationItem {
        // Callers must check hasPrevious: with a single node, path.last() then throws on the
        // emptied list.
        path.removeAt(path.lastIndex)
        return iterationItem(path.last().answerKey)
    }
    override fun previousIndex(): Int {
        return path.lastIndex - 1
    }

    fun currentAnswerKey(): AnswerKey {
        checkIsStarted()
        return currentNode.answerKey
    }
    fun currentAnswer(): Answer? {
        checkIsStarted()
        return manager.answer(currentAnswerKey())
    }
    /**
     * Throws IllegalStateException before the first next(), through currentAnswerKey.
     */
    fun currentItem(): QuestionIterationItem = iterationItem(currentAnswerKey())
    fun currentQuestion(): Question {
        checkIsStarted()
        return manager.question(currentAnswerKey())
    }
    val isStarted: Boolean
        get() = path.isNotEmpty()

    /**
     * Restarts and returns the first reachable question with no stored answer, leaving the
     * iterator on it; returns null when all are answered, leaving it on the last item.
     */
    fun firstUnanswered(): Question? {
        first()
        return if (advance { !manager.hasAnswer(it.answerKey) }) currentQuestion() else null
    }

    /**
     * One visited question instance: parentAnswerKeys holds the keys of the enclosing questions
     * with the nearest on top, and lastLoopIndex is the last index handed out to a looped
     * question.
     */
    private data class Node(
        var answerKey: AnswerKey = AnswerKey(),
        var parentAnswerKeys: Stack<AnswerKey> = Stack(),
        var lastLoopIndex: Int = 0) {
        /**
         * Pre-increments, so a counter of 0 yields index 1 and the next pass 2.
         */
        fun newLoopIndex(): Int {
            // up first, then return
            return ++lastLoopIndex
        }
    }
    /**
     * Result of one step; dependencyMet false tells nextNode() to keep stepping from this node.
     */
    private data class NodeIteration(
        val question: Question?,
        val node: Node,
        val dependencyMet: Boolean
    )

    private fun checkIsStarted() {
        if (!isStarted) {
            throw IllegalStateException("Iterator not started. next() must be called at least once")
        }
    }
    /**
     * A larger parent position on the from side means leaving a nesting level, a smaller one
     * entering. A null fromQuestion counts as -1, so stepping from no question is treated as down.
     */
    private fun direction(fromQuestion: Question?, toQuestion: Question): Direction {
        val fromParentQuestionPosition = manager.parentQuestionPosition(fromQuestion)
        val toParentQuestionPosition = manager.parentQuestionPosition(toQuestion)

        return if (fromParentQuestionPosition > toParentQuestionPosition)
            Direction.up
        else if (fromParentQuestionPosition < toParentQuestionPosition)
            Direction.down
        else
            Direction.noChange
    }

    /**
     * An empty path yields a new Node on each read, which is what first() steps from.
     */
    private val currentNode: Node
        get() = path.lastOrNull() ?: Node()

    private fun iterationItem(answerKey: AnswerKey): QuestionIterationItem {
        return QuestionIterationItem(
            question = manager.question(answerKey),
            answerKey = answerKey,
            answer = manager.answer(answerKey)
        )
    }

    /**
     * Each search runs on its own copy, and the found path is copied back only on success, so a
     * failed search leaves this iterator unmoved.
     */
    private fun jump(predicate: (QuestionIterationItem) -> Boolean): Boolean {
        val tempForward = QuestionIterator(this)

        // First go forward till end to see if it's there
        if (tempForward.advance(predicate)) {
            update(tempForward)
            return true
        }

        val tempBackward = QuestionIterator(this)

        // Didn't find it before. See if it's between where we start and beginning
        if (tempBackward.retreat(predicate)) {
            update(tempBackward)
            return true
        }

        return false
    }
    /**
     * A looped question gets a new index from the node's counter; any other question inherits the
     * index of its nearest parent, or null with no parent.
     */
    private fun nextLoopIndex(node: Node, isLoop: Boolean): Int? =
        if (isLoop) node.newLoopIndex() else node.parentAnswerKeys.peekOrNull()?.index
    private fun nextNode(): Node? {   // coming from questionId

        var nodeIteration: NodeIteration? = NodeIteration(
            question = manager.question(currentNode.answerKey.questionId),
            node = currentNode,
            dependencyMet = true
        )
        // Depending on what's next, we may end up finding ourselves continually
        // not meeting the dependency. E.g., the loop question changed to indicate
        // no loops. The next question then has a dependency that will never be met,
        // so we should not count this as the next node
        do {
            // Each skipped node becomes the from-node for the next step, so a run of unmet
            // questions is passed over in order; a null result means the survey has ended.
            nodeIteration = nextNode(nodeIteration!!.node, nodeIteration.question)
        } while (nodeIteration != null && !nodeIteration.dependencyMet)

        return nodeIteration?.node
    }
    private fun nextNode(node: Node, fromQuestion: Question?): NodeIteration? {
        // If there is no question
        val nextQuestion = manager.questionAfter(fromQuestion, shouldLoop(node.answerKey))
            ?: // no more questions
            return null

        // Where do we go next?
        val whichDirection = direction(fromQuestion, nextQuestion)
        // A data class copy alone would share the same Stack, so the stack is copied too.
        val copyOfNode = node.copy(
            parentAnswerKeys = node.parentAnswerKeys.copy()
        )
        // Modify the copyOfNode using side effects
        when (whichDirection) {
            Direction.up ->
                copyOfNode.parentAnswerKeys.pop()
            Direction.down ->
                copyOfNode.parentAnswerKeys.push(node.answerKey)
            Direction.noChange -> { /* do nothing */ }
        }
        // Example: with the counter at 0, stepping to looped question L gives index 1 and takes
        // parentIndex from the top key's index; stepping down to a plain child of L pushes L's
        // key, so the child gets index 1 and L's parentIndex.
        copyOfNode.answerKey = AnswerKey(
            questionId = nextQuestion.id,
            index = nextLoopIndex(copyOfNode, nextQuestion.isLooped),
            parentIndex = nextParentLoopIndex(copyOfNode, nextQuestion.isLooped)
        )
        val depMet = manager.dependencyMet(nextQuestion, copyOfNode.answerKey)
        if (!depMet) {
            // A skipped question must not use up a loop index: with the counter at 2, an unmet
            // looped question bumps the copy to 3 and this restores 2.
            copyOfNode.lastLoopIndex = node.lastLoopIndex
        }

        return NodeIteration(
            question = nextQuestion,
            node = copyOfNode,
            dependencyMet = depMet
        )
    }
    /**
     * A looped question takes its parent index from the nearest parent's index; other questions
     * carry the nearest parent's own parentIndex, so all children of one loop pass share it.
     */
    private fun nextParentLoopIndex(node: Node, isLoop: Boolean): Int? =
        node.parentAnswerKeys.peekOrNull().let {
            if (isLoop) it?.index
            else it?.parentIndex
        }
    /**
     * Only a stored Looped answer whose value is true continues the loop; no answer ends it.
     */
    private fun shouldLoop(answerKey: AnswerKey): Boolean {
        return manager.answerSetProvider.answer(answerKey)?.willLoop ?: false
    }
    /**
     * require throws IllegalArgumentException when the two iterators use different managers.
     */
    private fun update(iterator: QuestionIterator) {
        require(iterator.manager == manager)
        path = iterator.path.toMutableList()
    }
}
