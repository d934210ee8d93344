/*
 * Handles the polymorphic Dependency type by its "type" discriminator. Reading checks the string
 * in the JSON object and hands the whole object to Gson as OperatorNode, ConstantNode or
 * QuestionNode. Writing picks the concrete class from the node's type enum. Unknown or missing
 * types produce null in both directions rather than an error.
 */
package com.zenrevex.easyshiftrx.api.network.gson

import com.google.gson.JsonElement
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import com.zenrevex.easyshiftrx.api.models.remote.dependencies.ConstantNode
import com.zenrevex.easyshiftrx.api.models.remote.dependencies.Dependency
import com.zenrevex.easyshiftrx.api.models.remote.dependencies.OperatorNode
import com.zenrevex.easyshiftrx.api.models.remote.dependencies.QuestionNode

import java.lang.reflect.Type

class DependencyTypeAdapter : JsonSerializer<Dependency>, JsonDeserializer<Dependency>{

    override fun deserialize(element: JsonElement, typeOfT: Type, context: JsonDeserializationContext): Dependency? {
        // Throws if the element is not a JSON object, for example an array or a bare string.
        val json = element.getAsJsonObject()

        // Without a "type" key the node cannot be classified, so null is returned.
        val typeElement = if (json.has("type")) {
            json.get("type")
        } else {
            return null
        }
        val typeString = typeElement.getAsString()

        // Asking Gson for the concrete class instead of Dependency avoids looking up this same
        // adapter again. The match is case-sensitive, so "Operator" would fall through to null.
        return when(typeString) {
            "operator" -> context
                    .deserialize<OperatorNode>(json, OperatorNode::class.java)
            "constant" -> context
                    .deserialize(json,
                            ConstantNode::class.java)
            "question" -> context
                    .deserialize<QuestionNode>(json, QuestionNode::class.java)
            else -> null
        }
    }

    override fun serialize(src: Dependency, typeOfSrc: Type, context: JsonSerializationContext): JsonElement? {
        // Serializing with the concrete class lets that class's own fields, or its own adapter,
        // decide the output rather than the declared Dependency type.
        return when(src.type) {
            Dependency.Type.Operator -> context.serialize(src, OperatorNode::class.java)
            Dependency.Type.Question -> context.serialize(src, QuestionNode::class.java)
            Dependency.Type.Constant -> context.serialize(src, ConstantNode::class.java)
            else -> null
        }
    }
}
