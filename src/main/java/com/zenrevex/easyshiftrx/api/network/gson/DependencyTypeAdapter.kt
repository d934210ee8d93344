package com.zenrevex.easyshiftrx.api.network.gson

import com.google.gson.JsonElement
import com.google.gson.h_2
import com.google.gson.i_2
import com.google.gson.m
import com.google.gson.n
import com.zenrevex.easyshiftrx.api.models.remote.dependencies.ConstantNode
import com.zenrevex.easyshiftrx.api.models.remote.dependencies.Dependency
import com.zenrevex.easyshiftrx.api.models.remote.dependencies.OperatorNode
import com.zenrevex.easyshiftrx.api.models.remote.dependencies.QuestionNode

import java.lang.reflect.Type

class DependencyTypeAdapter : n<Dependency>, i_2<Dependency>{

    override fun deserialize(element: JsonElement, typeOfT: Type, context: h_2): Dependency? {
        val json = element.c()

        val typeElement = if (json.p("type")) {
            json.o("type")
        } else {
            return null
        }
        val typeString = typeElement.f()

        return when(typeString) {
            "operator" -> context
                    .a<OperatorNode>(json, OperatorNode::class.java)
            "constant" -> context
                    .a(json,
                            ConstantNode::class.java)
            "question" -> context
                    .a<QuestionNode>(json, QuestionNode::class.java)
            else -> null
        }
    }

    override fun serialize(src: Dependency, typeOfSrc: Type, context: m): JsonElement? {
        return when(src.type) {
            Dependency.Type.Operator -> context.b(src, OperatorNode::class.java)
            Dependency.Type.Question -> context.b(src, QuestionNode::class.java)
            Dependency.Type.Constant -> context.b(src, ConstantNode::class.java)
            else -> null
        }
    }
}
