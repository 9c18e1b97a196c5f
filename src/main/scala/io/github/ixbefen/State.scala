package io.github.ixbefen

import org.apache.spark.sql.{DataFrame, SparkSession}

case class State(spark: SparkSession, records: Map[String, StateRecord] = Map()) {

  /**
   * The result of the step of that name; a name no step has fails as the Map lookup does.
   */
  def apply(name: String): DataFrame = records(name).dataFrame

  def +(record: StateRecord): State = copy(records = records + (record.step.name -> record))
}
