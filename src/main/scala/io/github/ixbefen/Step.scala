package io.github.ixbefen

import java.util.UUID

import org.apache.spark.sql.{DataFrame, SparkSession}

object Step {
  def apply(name: String, f: SparkSession => DataFrame): Step = new StepFunctional(name, state => f(state.spark))
}

abstract class Step(val name: String) {

  /**
   * Fixed when the step is made, so all of its records share it.
   */
  val id: String = UUID.randomUUID().toString

  /**
   * The name the step's result goes by, in the conf's targets and in Metric's name column.
   */
  def target: String = name

  def definition(state: State, spark: SparkSession): DataFrame
}
